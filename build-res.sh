#!/usr/bin/env bash
# Does for Maven what the Android build does with AARs and resources: puts each AAR's classes on
# the class path (test AARs' in target/test-classes), makes R with aapt, packages the resources
# and tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
libs=()
for aar in "$t"/aar/*/*.aar; do
  dir=${aar%.aar}
  classes=$t/classes
  [[ $aar == */test/* ]] && classes=$t/test-classes
  mkdir -p "$dir" "$classes"
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$classes"
  if [[ -d $dir/res && $aar != */test/* ]]; then libs+=(-S "$dir/res"); fi
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.viewpagerindicator:android.support.compat \
  -J "$t/generated-sources/r" -F "$t/uair.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/uair.ap_
PROPERTIES
