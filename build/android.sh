#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by maven-antrun-plugin in generate-sources:
#  1. unpacks each AAR's classes (classes.jar and libs/*.jar) into target/classes, or into
#     target/test-classes for test-only AARs;
#  2. compiles the app's and every AAR's resources with Debian's aapt into target/resources.apk,
#     writing the libraries' R classes to target/generated-sources/r (the app keeps its own R.java);
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
T=$(readlink -f "$1")
BASE=$(readlink -f "$(dirname "$0")/..")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X="$T/aar-x"
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/r-txt"

res_args=(); packages=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    d="$X/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF'
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 1 only knows ids declared as items.
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      res_args+=(-S "$d/res"); packages+=("$pkg")
    fi
  done
done

# androidx.core uses android:attr/lStar (API 31), which Debian's framework-res (API 29) lacks:
# a second include apk declares it under its real id.
L="$T/lstar"; mkdir -p "$L/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$L/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$L/res/values/lstar.xml"
aapt package -f -x -M "$L/AndroidManifest.xml" -S "$L/res" -I "$FRAMEWORK" -F "$L/lstar.apk"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" -I "$L/lstar.apk" -J "$T/generated-sources/r" --extra-packages "$extra" \
  --output-text-symbols "$T/r-txt" -F "$T/resources.apk"
rm -f "$T/generated-sources/r/me/fenrolor/NVDARC/R.java"

# The checked-in R.java keeps its ids: public.xml pins them, and a drift fails the build here.
grep -o 'int [A-Za-z_]* = 0x[0-9a-f]*' "$BASE/src/main/java/me/fenrolor/NVDARC/R.java" | while read -r _ name _ id; do
  grep -qE "^int (mipmap|string|style|xml) $name $id$" "$T/r-txt/R.txt" || { echo "R.java id drift: $name $id" >&2; exit 1; }
done

C="$T/test-classes/com/android/tools"; mkdir -p "$C"
cat > "$C/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=me.fenrolor.NVDARC
PROPS
