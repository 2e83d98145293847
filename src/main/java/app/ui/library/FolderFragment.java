/*
 * Shows video folders in a grid. onViewCreated finds the RecyclerView and starts FolderLoadTask,
 * which replaces folders, sets spanCount, adapter and layoutManager, and attaches them to the
 * view. The context saved in onAttach is what that task passes to the adapter and layout manager.
 */
package app.ui.library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevex.video.videoplayer.R;

import java.util.ArrayList;

import adapter.FolderAdapter;
import adapter.FolderItem;
import listener.FolderView;

public class FolderFragment extends Fragment implements FolderView {

    public ArrayList<FolderItem> folders = new ArrayList<>();

    public Context context;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public FolderAdapter adapter;



    /**
     * Starting value only; FolderLoadTask overwrites it from preferences before it builds the
     * grid.
     */
    public int spanCount=1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_tab_folder, container, false);

        return mainView;

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.rcvFolders);

        // recyclerView must already be found above, since the task attaches the grid to it when it
        // finishes.
        new FolderLoadTask(this).execute();
    }


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        this.context = context;
    }
}
