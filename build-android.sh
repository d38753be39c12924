#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied the AARs to target/aar/.
# 1. unpacks every AAR; puts its classes.jar and libs/*.jar into target/classes (main AARs)
#    or target/test-classes (AARs only the tests bring), which are on the class paths already;
# 2. one aapt call: R for the app and every library (target/generated-sources/r) and the
#    resource apk with the app's assets (target/resources.ap_) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r

unpack() { # aar, dir to unpack it to, class dir
  rm -rf "$2"; mkdir -p "$2"; unzip -qo "$1" -d "$2"
  for j in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$3"
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}

res=(-S src/main/res) pkgs=()
for a in $T/aar/main/*.aar; do
  d=$T/aar/unpacked/$(basename "$a" .aar)
  unpack "$a" "$d" $T/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [[ " ${pkgs[*]} " == *" $p "* ]] || pkgs+=("$p")
  fi
done
for a in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" "$T/aar/unpacked/$(basename "$a" .aar)" $T/test-classes
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt: $(( ${#res[@]} / 2 )) res folders, --extra-packages $extra"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
