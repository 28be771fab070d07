#!/usr/bin/env bash
# Runs at generate-sources (maven-antrun-plugin):
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files
#  2. extracts their classes.jar (and libs/*.jar) into target/classes, which is on the
#     compile class path of kotlinc and javac and on surefire's class path
#  3. runs Debian's aapt (v1): R.java for the app and for every AAR package (same ids)
#     and the binary resource apk that Robolectric loads (target/resources.ap_)
# usage: android-prepare.sh <project basedir> <build dir>
set -euo pipefail
base=$1
build=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aars=$build/aars
classes=$build/classes
gen=$build/generated-sources/r

unz() {  # unz <absolute zip path> <dest dir>
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

mkdir -p "$aars" "$classes/META-INF/aar-stamps"
for aar in "$build"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  d=$aars/$name
  stamp=$classes/META-INF/aar-stamps/$name
  if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unz "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$classes"; fi
    done
    touch "$stamp"
  fi
done
chmod -R u+rwX "$classes"   # some AAR entries are stored with mode 000

rm -rf "$gen"
mkdir -p "$gen"
resdirs=(-S "$base/src/main/res")      # first -S has priority: app over libraries
pkgs=()
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
pkgs+=(com.syravex.tumistylish)   # the code also reads ids through this second package
extra=$(IFS=:; echo "${pkgs[*]}")

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${resdirs[@]}" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$build/resources.ap_"
