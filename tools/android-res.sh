#!/usr/bin/env bash
# Android resource step for a Maven build (no Gradle, no Android SDK).
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has written the AAR lists. Does, in order:
#   1. unzip every AAR into target/aar/<groupId>__<artifactId>/
#   2. unzip its classes.jar (and libs/*.jar) into target/classes (main AARs)
#      or target/test-classes (AARs only the tests depend on)
#   3. merge assets (libraries first, app last so the app wins)
#   4. one aapt run over app res + every AAR's res: writes the binary resource
#      package target/app.ap_ and R.java for the app package AND for every
#      library package (--extra-packages), all from the same resource table so
#      the ids agree with each other and with the .ap_
#   5. writes com/android/tools/test_config.properties for Robolectric
# Usage: android-res.sh <basedir> <builddir> <localRepo> <aars-main.txt> <aars-all.txt> [framework-res.apk]
#   aars-main.txt / aars-all.txt: maven-dependency-plugin build-classpath output, includeTypes=aar,
#   includeScope runtime / test
set -euo pipefail

BASEDIR=$1 BUILD=$2 REPO=$3 MAIN_LIST=$4 ALL_LIST=$5 FRAMEWORK=${6:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$BUILD/aar
GEN=$BUILD/generated-sources/r
AP=$BUILD/app.ap_
ASSETS=$BUILD/merged-assets

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

# build-classpath writes one line, paths separated by ':' (empty file if none)
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t MAIN_AARS < <(read_list "$MAIN_LIST")
mapfile -t ALL_AARS < <(read_list "$ALL_LIST")

rm -rf "$AAR_DIR" "$GEN" "$ASSETS" "$AP"
mkdir -p "$AAR_DIR" "$GEN" "$ASSETS" "$BUILD/classes" "$BUILD/test-classes" "$BUILD/tmp"

is_main() { local a; for a in "${MAIN_AARS[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

RES_ARGS=()          # -S dirs, in Maven's dependency order (first wins in aapt)
PKGS=()              # library packages that need an R class
LIB_ASSETS=()
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

for aar in "${ALL_AARS[@]}"; do
  rel=${aar#"$REPO"/}                       # g/r/o/u/p/artifact/version/artifact-version.aar
  ver_dir=$(dirname "$rel"); art_dir=$(dirname "$ver_dir")
  artifact=$(basename "$art_dir"); group=$(dirname "$art_dir" | tr '/' '.')
  dest=$AAR_DIR/${group}__${artifact}
  mkdir -p "$dest"
  unzip -q -o "$aar" -d "$dest"
  if is_main "$aar"; then out=$BUILD/classes; else out=$BUILD/test-classes; fi
  for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
    # aapt2-era syntax that aapt (v1) rejects, rewritten in the unpacked copy:
    #  <id name="x"/>                          -> <item type="id" name="x"/>   (lifecycle 2.3, savedstate 1.1)
    #  <attr format=".." name="android:x"/>   -> <attr name="android:x"/>      (constraintlayout 2.1 styleables)
    find "$dest/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?)>}{ my ($a,$b)=($1,$2); ("$a$b" =~ /name="android:/) ? "$a$b>" : $& }ge;'
    RES_ARGS+=(-S "$dest/res")
  fi
  # every library whose R.txt lists resources gets its own R class (its code reads
  # <its package>.R, which also names resources of the libraries it depends on)
  if [ -s "$dest/R.txt" ] || [ -d "$dest/res" -a -n "$(ls -A "$dest/res" 2>/dev/null)" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
  fi
  [ -d "$dest/assets" ] && LIB_ASSETS+=("$dest/assets")
  [ -f "$dest/R.txt" ] && sed -n 's/^int id \([A-Za-z0-9_]*\) .*/\1/p' "$dest/R.txt" >> "$AAR_DIR/ids.txt"
done

# aapt (v1) cannot forward-reference "@id/x" before an "@+id/x" in the same layout
# (material 1.4 does): declare every id the libraries' R.txt lists as <item type="id"/>
mkdir -p "$AAR_DIR/_ids/res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  [ -f "$AAR_DIR/ids.txt" ] && sort -u "$AAR_DIR/ids.txt" | sed 's|.*|    <item type="id" name="&"/>|'
  echo '</resources>'; } > "$AAR_DIR/_ids/res/values/ids.xml"
RES_ARGS+=(-S "$AAR_DIR/_ids/res")

# assets: libraries in reverse order, then the app, so earlier/app ones win
for ((i=${#LIB_ASSETS[@]}-1; i>=0; i--)); do cp -r "${LIB_ASSETS[$i]}/." "$ASSETS/"; done
[ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS/." "$ASSETS/"

# aapt (v1) refuses asset file names that are not ASCII: move those aside and add them to the .ap_ after it
LATE=$BUILD/late-assets
rm -rf "$LATE"; mkdir -p "$LATE/assets"
(cd "$ASSETS" && find . -type f | LC_ALL=C grep -a '[^ -~]' || true) | while IFS= read -r f; do
  mkdir -p "$LATE/assets/$(dirname "$f")"; mv "$ASSETS/$f" "$LATE/assets/$f"
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$APP_RES" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -A "$ASSETS" \
  -J "$GEN" -F "$AP" \
  ${EXTRA:+--extra-packages "$EXTRA"}

[ -n "$(ls -A "$LATE/assets")" ] && jar --update --no-manifest --file "$AP" -C "$LATE" assets

# Robolectric (4.18.1 DefaultManifestFactory) reads this from the test class path:
# android_merged_manifest, android_resource_apk, android_custom_package. Assets are
# read from inside the .ap_ (it has no separate assets key any more).
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$AP
android_custom_package=$APP_PKG
EOF
echo "android-res: ${#ALL_AARS[@]} AARs (${#MAIN_AARS[@]} main), ${#PKGS[@]} library R packages, $(find "$GEN" -name R.java | wc -l) R.java files, $AP"
