#!/usr/bin/env bash
# Makes the AAR dependencies usable by javac, kotlinc and Robolectric: unzips each AAR's classes into
# target/classes (test-only AARs into target/test-classes), then runs Debian's aapt once to write R
# for the app and every library with resources, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
aars=$t/aars
main=$(cat "$aars/main.txt" 2>/dev/null || true)
test=$(cat "$aars/test.txt" 2>/dev/null || true)
stamp=$( { echo "$main"; echo "$test"; find src/main/res src/main/AndroidManifest.xml -type f -printf '%p %T@\n' | sort; } | md5sum)
if [ -f "$aars/stamp" ] && [ "$(cat "$aars/stamp")" = "$stamp" ] && [ -f $t/resources.ap_ ]; then
    exit 0
fi
mkdir -p $t/classes $t/test-classes $t/generated-sources/r/com/prisaria/app $t/generated-sources/r-libs
res=(-S src/main/res)
pkgs=()
n=0
unpack() { # aar, classes folder
    n=$((n + 1))
    d=$aars/$n
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}
IFS=: read -ra list <<< "$main"
for a in "${list[@]}"; do [ -n "$a" ] && unpack "$a" $t/classes; done
IFS=: read -ra list <<< "$test"
for a in "${list[@]}"; do [ -n "$a" ] && unpack "$a" $t/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J $t/generated-sources/r-libs -F $t/resources.ap_
# Kotlin is given the app's R alone: the libraries' R classes in its source roots hide their packages'
# nested classes from it.
mv $t/generated-sources/r-libs/com/prisaria/app/R.java $t/generated-sources/r/com/prisaria/app/
echo "$stamp" > "$aars/stamp"
