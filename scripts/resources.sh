#!/bin/bash
# Unpacks the support-library AARs (classes into target/classes) and runs Debian's aapt once over
# the app's resources and every AAR's resources: R for each package in $2, and the resource APK
# that Robolectric reads.
set -e
target="$1"
packages="$2"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-res"
res_args=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        (cd "$target/classes" && unzip -q -o "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
done
for jar in "$target"/aars/*.jar; do
    [ -e "$jar" ] && (cd "$target/classes" && unzip -q -o "$jar")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$packages"
