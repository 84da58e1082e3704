#!/bin/bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so this script
#  1. unpacks each AAR that Maven copied into target/aar-files and puts its classes on the class path
#     (target/classes; androidx.test AARs of Robolectric into target/test-classes),
#  2. compiles the AARs' res/ with src/main/res through Debian's aapt into every R class and one
#     resource package, and
#  3. writes the test_config.properties through which Robolectric loads that package, the manifest
#     and the assets.
# A second argument names an extra manifest (the example game's) whose <application> children are merged
# into the SDK's manifest for that run.
set -euo pipefail
BASE=$1
T=$BASE/target
MANIFEST=$BASE/src/main/AndroidManifest.xml
if [ -n "${2:-}" ]; then
    mkdir -p "$T/merged"
    python3 - "$MANIFEST" "$2" "$T/merged/AndroidManifest.xml" <<'PY'
import re, sys
main, extra, out = (open(sys.argv[1]).read(), open(sys.argv[2]).read(), sys.argv[3])
inner = re.search(r'<application[^>]*>(.*)</application>', extra, re.S).group(1)
open(out, 'w').write(main.replace('</application>', inner + '</application>', 1))
PY
    MANIFEST=$T/merged/AndroidManifest.xml
fi
AAR=$T/aars
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-res"
for f in "$T"/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    [ -d "$AAR/$n" ] || { mkdir -p "$AAR/$n" && unzip -qo "$f" -d "$AAR/$n"; }
done
res_args=()
pkgs=()
for d in "$AAR"/*/; do
    d=${d%/}; n=$(basename "$d")
    case "$n" in monitor-*|espresso-*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || true; done
    case "$dest" in */test-classes) continue ;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        rm -rf "$T/aar-res/$n"; cp -r "$d/res" "$T/aar-res/$n"
        # this aapt knows ids only in the <item type="id"> form
        find "$T/aar-res/$n" -path '*/values*' -name '*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$T/aar-res/$n")
    fi
    if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$p" ] && pkgs+=("$p")
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
res=()
[ -d "$BASE/src/main/res" ] && res=(-S "$BASE/src/main/res")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" "${res[@]}" "${res_args[@]}" "${assets[@]}" \
    -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.calvira.sdk
PROPS
