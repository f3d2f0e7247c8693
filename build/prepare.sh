#!/usr/bin/env bash
# Lays out the build's sources and resources under target/ (run by Maven in generate-sources):
#  - target/src: links to the files named in build/sources.txt (files, or package folders of a part) and to
#    stubs/, so javac and kotlinc see the listed files and nothing else;
#  - target/classes: emptied, then given the classes of the AARs that target/aar holds (Maven puts no AAR on a class path);
#  - target/res: the resources, each defined once (build/merge_res.py), and those of the AARs
#    (build/merge_aar_res.py), with the assets of 002_com/src/main/assets;
#  - target/generated-sources/r: R classes from aapt for every R package that the parts use
#    (build/r_packages.py) and for each AAR;
#  - target/resources.ap_ and com/android/tools/test_config.properties, read by Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/src" "$T/generated-sources/r" && mkdir -p "$T/src" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

link() { # link FILE ROOT: FILE lies under ROOT (a part's src/main/java or stubs)
    local rel="${1#$2/}"
    mkdir -p "$T/src/$(dirname "$rel")"
    ln -sfn "$PWD/$1" "$T/src/$rel"
}
while read -r line; do
    line="${line%%#*}"; line="$(echo "$line" | xargs)"
    [ -z "$line" ] && continue
    root="${line%%/src/main/java/*}/src/main/java"
    if [ -d "$line" ]; then
        for f in "$line"/*.java "$line"/*.kt; do [ -e "$f" ] && link "$f" "$root"; done
    elif [ -f "$line" ]; then
        link "$line" "$root"
    else
        echo "build/sources.txt names a missing path: $line" >&2; exit 1
    fi
done < build/sources.txt
if [ -d stubs ]; then
    while IFS= read -r f; do link "$f" stubs; done < <(find stubs -name '*.java' -o -name '*.kt')
fi

# target/classes starts empty each build, so no class of a file that left the list stays behind
rm -rf "$T/classes" && mkdir -p "$T/classes" "$T/aar-classes" "$T/aar-classes.stamps"
for aar in "$T"/aar/*.aar; do
    [ -e "$aar" ] || continue
    stamp="$T/aar-classes.stamps/$(basename "$aar")"
    [ "$stamp" -nt "$aar" ] && continue
    rm -rf "$T/aar/tmp" && unzip -qo "$aar" classes.jar -d "$T/aar/tmp" 2>/dev/null || true
    [ -e "$T/aar/tmp/classes.jar" ] && { unzip -qo "$T/aar/tmp/classes.jar" -d "$T/aar-classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    touch "$stamp"
done
cp -a "$T/aar-classes/." "$T/classes/"

# R classes for every R package the parts use, so that a file's own R never keeps it out of the list
keep=$(python3 build/r_packages.py)
RES=002_com/src/main
python3 build/merge_res.py
libs=$(python3 build/merge_aar_res.py)
keep="$keep${libs:+:$libs}"
keep="${keep#:}"
aapt package -f -m --auto-add-overlay -M "$RES/AndroidManifest.xml" -S "$T/res" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    $( [ -d "$RES/assets" ] && echo -A "$RES/assets") \
    ${keep:+--extra-packages "$keep"}
main=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$RES/AndroidManifest.xml" | head -1)
[ -e "$T/src/${main//.//}/R.java" ] && rm -f "$T/generated-sources/r/${main//.//}/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$main
PROPS
