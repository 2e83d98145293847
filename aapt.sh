#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies has put every AAR in target/aar.
# $1: a class path holding Jetifier (exec-maven-plugin's <classpath/>).
# - runs the AARs still built on the old support library through Jetifier (android.support -> androidx)
# - unpacks every AAR and merges its classes.jar into target/classes (Maven puts no AAR on a class path)
# - compiles app + library resources with aapt: R.java for the app and every library package, and an APK
# - writes com/android/tools/test_config.properties, which tells Robolectric where manifest and APK are
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
JETIFY=com.onesignal        # groupId prefixes of AARs that need Jetifier
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
trap 'rm -rf "$T/aar"' EXIT   # so that the next copy-dependencies starts afresh (no stale versions)

cat > "$T/Jetify.java" <<'JAVA'
@SuppressWarnings("deprecation")
public class Jetify { public static void main(String[] a) { // in.aar out.aar
  com.android.tools.build.jetifier.processor.Processor.Companion.createProcessor3(
      com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
    .transform2(java.util.Collections.singleton(new com.android.tools.build.jetifier.processor.FileMapping(
      new java.io.File(a[0]), new java.io.File(a[1]))), true, false);
}}
JAVA
for aar in "$T/aar/$JETIFY".*.aar; do
  [ -e "$aar" ] || continue
  java -cp "$1" "$T/Jetify.java" "$aar" "$aar.tmp"
  mv "$aar.tmp" "$aar"
done

res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -I "$FW" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.privevex.video.videoplayer
PROPS
