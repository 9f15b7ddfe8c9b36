#!/usr/bin/env bash
# Android resources and AARs for a Maven build (run by exec-maven-plugin in generate-sources).
#  - unpacks every AAR that maven-dependency-plugin copied to target/aar/<scope>/
#  - classes.jar (+ libs/*.jar) of compile/runtime AARs -> target/classes, of test AARs -> target/test-classes
#  - aapt (v1) over src/main/res + each library's res -> R.java for the app package, the extra
#    packages and every library package that has resources; target/resources.ap_ (arsc+manifest+assets)
#  - target/test-classes/com/android/tools/test_config.properties for Robolectric
# Usage: android-res.sh <basedir> <buildDir> <extraPackages, colon-separated>
set -euo pipefail
BASE=$1; OUT=$2; EXTRA=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=$OUT/aar
EXP=$OUT/aar-exploded
GEN=$OUT/generated-sources/aapt
trap 'rm -rf "$AAR"' EXIT   # copy-dependencies refills it every build: no stale AAR after a version change
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
x() { # unzip $1 into $2
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
rm -rf "$EXP" "$GEN"; mkdir -p "$EXP" "$GEN" "$OUT/classes" "$OUT/test-classes"
RES_ARGS=(-S "$BASE/src/main/res")          # first -S wins: app resources override libraries
shopt -s nullglob
for scope in compile runtime test; do
  case $scope in test) dest=$OUT/test-classes;; *) dest=$OUT/classes;; esac
  for f in "$AAR/$scope"/*.aar; do
    d=$EXP/$(basename "$f" .aar)
    x "$f" "$d"
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$dest"
    for j in "$d"/libs/*.jar; do x "$j" "$dest"; done
    if [ "$scope" != test ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 knows <item type="id" name="x"/> but not the newer shorthand <id name="x"/>
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      RES_ARGS+=(-S "$d/res")
      # the library's own R (androidx.appcompat.R, ...) must exist, with the ids of the merged table
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && EXTRA="$EXTRA:$pkg"
    fi
  done
done
rm -rf "$OUT/classes/META-INF" "$OUT/test-classes/META-INF"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$OUT/resources.ap_" \
  --extra-packages "$EXTRA" --output-text-symbols "$OUT"
# Robolectric (binary resources mode) reads this from the test class path.
# android_resource_apk: resources + assets; android_merged_manifest: the manifest it parses
# (without it, targetSdkVersion reads 24); android_custom_package: not needed, kept for clarity.
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=app.search
P
