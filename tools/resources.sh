#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. the classes of each AAR (copied to target/aar-files by Maven, unpacked in target/aars) into target/classes
#     and target/aar-classes, which the Kotlin compiler reads (androidx.test:monitor's into
#     target/test-classes);
#  2. the app's res/ linked with every AAR's res/ by Debian's aapt into R classes (final ids) for the
#     app and each library package, and into target/resources.ap_ that Robolectric loads through
#     com/android/tools/test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/aars"
for aar in "$target"/aar-files/*.aar; do
  dir=$target/aars/$(basename "$aar" .aar)
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done
packages=()
res_args=()
for dir in "$target"/aars/*/; do
  name=$(basename "$dir")
  if [ -f "$dir/classes.jar" ] && [ ! -f "$target/aar-res/$name.unzipped" ]; then
    case "$name" in
      monitor*|espresso*) unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/MANIFEST.MF' ;;
      *) for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
           [ -f "$jar" ] || continue
           unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
           unzip -qo "$jar" -d "$target/aar-classes" -x 'META-INF/MANIFEST.MF'
         done ;;
    esac
    touch "$target/aar-res/$name.unzipped"
  fi
  case "$name" in monitor*|espresso*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    out=$target/aar-res/$name
    if [ ! -d "$out" ]; then
      cp -r "$dir/res" "$out"
      # Three mechanical edits that Debian's aapt needs.
      find "$out" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' {} +
      find "$out" -name '*.xml' -path '*/layout*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    fi
    res_args+=(-S "$out")
  fi
done

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.belmerio.passenger
PROPS
