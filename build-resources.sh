#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs aapt over the app's and the AARs' resources.
# Argument: the file that maven-dependency-plugin:build-classpath wrote (the AAR paths).
# Writes: each AAR's classes into target/classes, R classes into target/generated-sources/r,
# the binary resources into target/resources.ap_, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
list=$1
target=target
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
packages=()
for aar in $(tr ':' '\n' < "$list"); do
  # the artifact id alone is not unique (two runtime-1.1.1): keep the group folder in the name
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
  dir="$target/aars/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit code 11: the jar holds nothing but META-INF (an umbrella AAR)
    [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
# the assets go in stored, as aapt stores them (openFd reads them in place); aapt itself refuses
# the non-ASCII file names of the invitation music
[ -d src/main/assets ] && jar --update --no-compress --file "$target/resources.ap_" -C src/main assets
abs=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$abs/$target/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_merged_assets=$abs/src/main/assets
android_custom_package=com.dordelia.dordelia
PROPS
