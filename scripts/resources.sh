#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied into target/aar (classes into
# target/classes, res/ into target/aar-res), then runs aapt to write R for the manifest
# package, every AAR package and every package the code imports R from, and the resource
# table that Robolectric reads (test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
RES="-S src/main/res"
PKGS="mobi.alriro.common:mobi.alriro.newsticker:mobi.alriro.lib.rate:mobi.alriro.lib.sticker:mobi.alriro.lib.resource:mobi.alriro.lghparticleview:mobi.alriro.lib.instatextview:mobi.alriro.lib.sysbackground:beshield.github.com.diy_sticker:mobi.alriro.lib.util.res:mobi.alriro.lib.res:mobi.alriro.lib.util"
for aar in $T/aar/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar-res/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    [ -d "$dir/res" ] && RES="$RES -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES $ASSETS \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
B=$(pwd)
{
    echo "android_resource_apk=$B/$T/resources.ap_"
    echo "android_merged_manifest=$B/src/main/AndroidManifest.xml"
    [ -d src/main/assets ] && echo "android_merged_assets=$B/src/main/assets"
    echo "android_custom_package=mobi.alriro.fotocollage"
} > $T/test-classes/com/android/tools/test_config.properties
