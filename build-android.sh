#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR's classes into target/classes (main) or
# target/test-classes (test only), then builds the resource table target/resources.ap_ with
# Debian's aapt from src/main/res and the AARs' res, and the R classes of the library packages.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=() packages=()
for aar in "$T"/aars/main/*.aar "$T"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    case "$aar" in */test/*) [ -e "$T/aars/main/$name.aar" ] && continue; out="$T/test-classes" ;; *) out="$T/classes" ;; esac
    dir="$T/aar/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$out" = "$T/classes" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt 1 knows neither API 31's android:lStar nor aapt2's <id name="x"/> shorthand.
        { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i '/android:lStar/d'
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g'
        res_args+=(-S "$dir/res")
    fi
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res "${res_args[@]}" \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/resources.ap_"
# The app's R and material3's R are committed with fixed ids; aapt's copies must go.
rm "$T/generated-sources/r/com/example/R.java" "$T/generated-sources/r/androidx/compose/material3/R.java"
