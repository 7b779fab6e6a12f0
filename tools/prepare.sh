#!/usr/bin/env bash
# Build step run by Maven (generate-sources): the sources to compile, the AARs' classes, and the
# resources that Debian's aapt links into R.java and the resource APK that Robolectric reads.
# Usage: prepare.sh BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=$2
cd "$root"

# 1. Sources: src/main/java less tools/exclude.txt (one path under src/main/java a line), and stubs/.
rm -rf "$out/src-main"
mkdir -p "$out/src-main"
cp -r src/main/java/. "$out/src-main/"
grep -v '^\s*\(#\|$\)' tools/exclude.txt | while read -r path; do
  rm -rf "$out/src-main/$path"
done
cp -r stubs/. "$out/src-main/"

# 2. AARs (copied by maven-dependency-plugin): their classes go straight onto the class path.
mkdir -p "$out/classes"
packages=com.sundaykiss.mobileapp
libres=()
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}
  if [ ! -e "$aar/.classes-done" ]; then
    unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"; done
    touch "$aar/.classes-done"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    libres+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done

# 3. Ids keep the numbers that R$id.java gives them: public.xml and ids.xml made from it.
gen="$out/res-gen/values"
mkdir -p "$gen"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  sed -n 's/^ *public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' 'src/main/java/com/tormevia/nmg/R$id.java' |
    while read -r name value; do printf '  <public type="id" name="%s" id="0x%08x" />\n' "$name" "$value"; done
  echo '</resources>'
} > "$gen/public.xml"
sed -e 's/<public type="id" name="\([^"]*\)".*/<item type="id" name="\1" \/>/' "$gen/public.xml" > "$gen/ids.xml"

# 4. aapt: R.java for the app, its second package name and every library package; the resource APK.
#    R is compiled here, onto the class path: as sources, kotlinc mistakes library packages for source ones.
rm -rf "$out/r-src"
mkdir -p "$out/r-src"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res -S "$out/res-gen" "${libres[@]}" \
  --extra-packages "$packages" \
  -J "$out/r-src" -F "$out/resources.ap_"
find "$out/r-src" -name R.java > "$out/r-src/files.txt"
javac -nowarn -d "$out/classes" @"$out/r-src/files.txt"

# 5. Where Robolectric finds the manifest and the linked resources.
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.tormevia.nmg
EOF
