#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# (transitively, all scopes) to target/aar-files/:
#  1. unzips each AAR and extracts its classes.jar and libs/*.jar into an emptied target/classes
#     (emptied so that Dagger regenerates its classes on every build);
#  2. runs aapt (v1) over the manifest, src/main/res and every AAR's res/, writing R.java for the app
#     and each library package, and the resource package Robolectric reads;
#  3. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS="$TARGET/aars"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/android/resources.ap_"
TEST_CONFIG_DIR="$TARGET/test-classes/com/android/tools"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$CLASSES" "$GEN"
mkdir -p "$AARS" "$CLASSES" "$GEN" "$(dirname "$APK")" "$TEST_CONFIG_DIR"

res_args=()
packages=()
shopt -s nullglob
for aar in "$TARGET"/aar-files/*.aar; do
  dir="$AARS/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$CLASSES"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1))
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# the app's res/ comes first, so it wins over the libraries' (the others are overlays)
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)" \
  -J "$GEN" \
  -F "$APK"

cat > "$TEST_CONFIG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=com.ralreza.news.shark
PROPS
