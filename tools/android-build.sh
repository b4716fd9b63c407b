#!/usr/bin/env bash
# Build step Maven runs in generate-sources (see pom.xml):
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes go to
#     target/classes, its res/ and manifest package are collected for aapt;
#  2. aapt compiles src/main/res with the AARs' res against Debian's framework-res.apk into every
#     R class the code imports and the resource APK Robolectric reads (target/resources.ap_);
#  3. gcc builds the empty native libraries the engine stand-in loads (target/native).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=com.cyvabex:com.cyvabex.res:com.cyvabex.resources:com.cyvabex.common:com.cyvabex.launcher

mkdir -p $T/classes $T/aar $T/generated-sources/r $T/native
res_args=()
packages=$APP_PACKAGES
for aar in $T/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$packages" \
    -F $T/resources.ap_

for lib in zmf mtc; do
    [ -f $T/native/lib$lib.so ] || gcc -shared -fPIC -x c /dev/null -o $T/native/lib$lib.so
done
