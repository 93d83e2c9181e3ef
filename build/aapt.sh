#!/usr/bin/env bash
# Puts the classes of each unpacked AAR on the class path and makes R and the resource package with aapt.
set -euo pipefail
T=${1:-$PWD/target}
cd "$(dirname "$0")/.."
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=()
pkgs="com.zenlerel.emscontrol:com.zenlerel.commonlib"
for a in $T/aar-files/*.aar; do
    d=$T/aars/$(basename "$a" .aar)
    [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
    dest=$T/classes
    case "$(basename "$d")" in *.monitor-*|*.espresso-*) dest=$T/test-classes ;; esac
    if [ ! -f "$d/.unzipped" ]; then
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x "META-INF/*" -d "$dest" 2>/dev/null || true
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x "META-INF/*" -d "$dest" 2>/dev/null || true; done
        touch "$d/.unzipped"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        pkgs="$pkgs:$pkg"
    fi
done
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$pkgs"
if [ -n "${2:-}" ] && [ ! -f $T/android-all-host.jar ]; then
    python3 - "$2" $T/android-all-host.jar <<'PY'
import sys, zipfile
with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w") as dst:
    for item in src.infolist():
        if item.filename != "android/os/Build$VERSION.class":
            dst.writestr(item, src.read(item.filename))
PY
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.alririx.abcfitp
PROPS
