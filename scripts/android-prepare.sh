#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars/{main,all}) and runs Debian's aapt (v1).
#   main AARs: classes.jar (+ libs/*.jar) -> target/classes, res/ -> aapt
#   test-only AARs (e.g. androidx.test:monitor): classes -> target/test-classes
#   aapt: R.java for the app and every library package -> target/generated-sources/aapt,
#         compiled resources -> target/android/resources.ap_ (named in test_config.properties)
# Volley's own toolbox/Volley class is left out: stubs/ holds the project's copy.
set -euo pipefail
BASEDIR=$1 TARGET=$2 APP_PACKAGE=$3
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

UNPACK=$TARGET/aar-unpacked
GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/android
mkdir -p "$UNPACK" "$GEN" "$OUT" "$TARGET/classes" "$TARGET/test-classes"

unpack_classes() { # aar-dir dest-dir
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # exit code 11 = "nothing matched the -x pattern": not an error
    unzip -qo "$j" -x 'META-INF/*' 'com/android/volley/toolbox/Volley.class' -d "$dest" 2>/dev/null || [ $? -eq 11 ]
  done
}

res_args=() pkgs=()
for aar in "$TARGET"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  d=$UNPACK/$name
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"; touch "$d"
  fi
  if [ -f "$TARGET/aars/main/$name.aar" ]; then
    unpack_classes "$d" "$TARGET/classes"
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
  else
    unpack_classes "$d" "$TARGET/test-classes"
  fi
done

extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")
TMP_GEN=$TARGET/aapt-r-tmp
rm -rf "$TMP_GEN"; mkdir -p "$TMP_GEN"
# The app's res/ comes first: with aapt v1 the first -S wins over later ones.
"$AAPT" package -f --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  "${extra[@]}" \
  -m -J "$TMP_GEN" \
  -F "$OUT/resources.ap_"
# Replace an R.java only when it changed, so that javac does not recompile everything each build.
(cd "$TMP_GEN" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$TMP_GEN/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$TMP_GEN/$f" "$GEN/$f"; fi
done
(cd "$GEN" && find . -name R.java) | while read -r f; do [ -f "$TMP_GEN/$f" ] || rm -f "$GEN/$f"; done
echo "android-prepare: R for $APP_PACKAGE + $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages, $OUT/resources.ap_"
