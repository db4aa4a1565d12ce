#!/usr/bin/env bash
# Turns the AARs that Maven copied into $OUT/aars into something javac/Robolectric can use:
#  - classes.jar (+ libs/*.jar) of every AAR are unpacked into $OUT/classes (so they are on the
#    compile and test class path without any further Maven configuration)
#  - app res + every AAR's res/ are compiled by aapt (v1) into $OUT/resources.ap_, and R.java is
#    generated for the app package AND for every library package (--extra-packages)
#  - $OUT/test-classes/com/android/tools/test_config.properties tells Robolectric where things are
# Usage: android-prep.sh <project.basedir> <project.build.directory> <app package>
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=${2:-$BASE/target}
APP_PKG=${3:-com.example.proto}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }

AARS=$OUT/aars EX=$OUT/aar-extracted GEN=$OUT/generated-sources/r CLASSES=$OUT/classes
rm -rf "$EX" "$GEN"
mkdir -p "$EX" "$GEN" "$CLASSES" "$OUT/test-classes/com/android/tools"

res_args=(-S "$BASE/src/main/res")
pkgs=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  d=$EX/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    rc=0; unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 2>/dev/null || rc=$?
    [ "$rc" -le 11 ] || { echo "android-prep: unzip $jar failed ($rc)" >&2; exit 1; }  # 11 = exclude not matched
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 compatibility: AARs are built by aapt2, which accepts things aapt v1 rejects
    #  - <id name="x"/>                     -> <item type="id" name="x"/>
    #  - <attr format="float" name="android:alpha"/> inside declare-styleable: v1 sees a redefinition
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    #  - forward references "@id/x" (declared later as @+id/x): v1 fails, so make every ref "@+id/"
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(( ${#res_args[@]} / 2 )) res dirs; R.java for $APP_PKG + ${#pkgs[@]} library packages"
