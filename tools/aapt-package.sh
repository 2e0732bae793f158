#!/usr/bin/env bash
# Packages app + AAR resources (aapt2 from Debian's aapt package) and wires the AARs' classes in for javac/surefire.
# Called by exec-maven-plugin in generate-sources: tools/aapt-package.sh <basedir> <build dir>
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKGS="com.bramevia.sjapp com.pelvaro.amap.navi"   # their R.java are hand-written: never generated
OUT=$T/aapt; GEN=$T/generated-sources/aapt-r
rm -rf "$OUT" "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# 0. unzip the AAR files that maven-dependency-plugin:copy-dependencies put in target/aar/{main,test}
for f in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$f" ] || continue; rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"
done

# 1. AAR classes: main AARs into target/classes (on javac's and surefire's class path), test AARs into target/test-classes
for d in "$T"/aar/main/*/ "$T"/aar/test/*/; do
  case $d in */aar/test/*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" ; done
done

# 2. compile every res folder (app's and each AAR's) to flat files; note packages whose classes use an R class
AAPT2=aapt2   # /usr/bin/aapt2: shipped by Debian's `aapt` package next to aapt v1 (amd64 and arm64)
mkdir -p "$OUT/flat"
"$AAPT2" compile --dir "$BASE/src/main/res" -o "$OUT/flat/app.zip"
LIBS=(); PKGS=()
for d in "$T"/aar/main/*/; do
  name=$(basename "$d")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    "$AAPT2" compile --dir "$d/res" -o "$OUT/flat/$name.zip"
    LIBS+=("$OUT/flat/$name.zip")
  fi
done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

# 3. link one resource table: libraries as base inputs, the app as overlay (app wins; its values/public.xml pins ids)
"$AAPT2" link -o "$OUT/resources.ap_" --manifest "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" "${LIBS[@]}" -R "$OUT/flat/app.zip" --auto-add-overlay --warn-manifest-validation "${ASSETS[@]}" \
  --java "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" --emit-ids "$OUT/ids.txt"

# 4. drop the generated R of the app's own packages (hand-written ones are kept); keep a copy for diffing
for p in $APP_PKGS; do
  f=$GEN/${p//.//}/R.java
  if [ -f "$f" ]; then mv "$f" "$OUT/R-$p.java"; fi
done

# 5. Robolectric's build-system API: where the manifest and the packaged resources are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
PROPS
