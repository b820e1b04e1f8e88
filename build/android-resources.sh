#!/usr/bin/env bash
# Build step run by Maven (app module, generate-sources): compiles the app's resources together with
# those of the Android libraries (AARs) that android-libs unpacked, with Debian's aapt, writing an
# R.java for the manifest's package and for every other R package the code imports (all with the
# same ids), and writes the test_config.properties through which Robolectric finds them.
# usage: android-resources.sh <src/main> <unpacked AARs> <target> <extra R packages, ':'-separated>
set -euo pipefail
main="$1"; aars="$2"; t="$3"; extra="$4"
gen="$t/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
res_args=()
for d in "$aars"/*/; do
  d="${d%/}"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  v="$d/res/values/values.xml"
  if [ -f "$v" ]; then
    # two forms Debian's aapt v1 rejects: android: attrs declared again with a format, and <id> tags
    sed -i -E 's/<attr format="[a-z|]+" name="android:([A-Za-z]+)"\/>/<attr name="android:\1"\/>/g; s/<id name="([^"]+)"\/>/<item type="id" name="\1"\/>/g; /<attr name="android:lStar"\/>/d' "$v"
  fi
  res_args+=(-S "$d/res")
  extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" \
  -S "$main/res" "${res_args[@]}" ${assets[@]+"${assets[@]}"} \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_" \
  --extra-packages "$extra"
# core 1.7+ declares android:lStar (API 31), unknown to that framework-res: aapt gets the styleable without
# it (sed above) and the index the library's code reads is pointed at its own lStar attr.
sed -i -E 's/^(.*) int ColorStateListItem_lStar *= *([0-9]+);/&\n\1 int ColorStateListItem_android_lStar = \2;/' $(grep -rl 'ColorStateListItem_lStar' "$gen")
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$main/AndroidManifest.xml" | head -1)
PROPS
