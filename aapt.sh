#!/usr/bin/env bash
# Resource step of the Maven build (initialize phase, after the AARs are copied to target/aar-files):
# unzips the AARs, puts their classes in target/classes, links the resources with Debian's aapt into
# target/resources.ap_, writes the R classes and Robolectric's test_config.properties.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")" && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)

rm -rf "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/aapt-r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/aapt-r" "$T/generated-test-resources/robolectric/com/android/tools"
for f in "$T"/aar-files/*.aar; do unzip -qo "$f" -d "$T/aar/$(basename "$f" .aar)"; done
# aapt 1 reads neither <id name=""/> nor a format on android: attrs in declare-styleable, nor forward @id/ references
find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
find "$T/aar" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# libraries before what they depend on: the first -S wins on a clash
first=(com.google.android.material.material androidx.preference.preference androidx.navigation.navigation-fragment
       androidx.navigation.navigation-runtime androidx.navigation.navigation-common androidx.appcompat.appcompat
       androidx.appcompat.appcompat-resources)
dirs=()
for n in "${first[@]}"; do [ -d "$T/aar/$n" ] && dirs+=("$T/aar/$n"); done
for d in "$T"/aar/*; do case " ${first[*]} " in *" $(basename "$d") "*) ;; *) dirs+=("$d");; esac; done
res=()
for d in "${dirs[@]}"; do
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
done

aapt package -f -m --auto-add-overlay --no-crunch -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res[@]}" -I "$FW" -J "$T/aapt-r" --output-text-symbols "$T/aapt-r" -F "$T/resources.ap_"

# R classes from R.txt: the app's with every symbol (final), each library's with its own symbols (not final)
r_class() { # package symbols-file modifiers
  local out="$T/generated-sources/r/${1//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$1" -v mod="$3" '
    NR==FNR { want[$2 " " $3]=1; next }
    (($2 " " $3) in want) {
      t=$2; if (!(t in seen)) { order[++n]=t; seen[t]=1 }
      if ($1=="int[]") { v=$0; sub(/^[^{]*/, "", v); l="    " mod " int[] " $3 " = " v ";" }
      else l="    " mod " int " $3 " = " $4 ";"
      body[t]=body[t] l "\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i=1;i<=n;i++) { print "  public static final class " order[i] " {"; printf "%s", body[order[i]]; print "  }" }
          print "}" }' "$2" "$T/aapt-r/R.txt" > "$out"
}
r_class "$PKG" "$T/aapt-r/R.txt" "public static final"
for d in "${dirs[@]}"; do
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$p" = "$PKG" ] || r_class "$p" "$d/R.txt" "public static"
done
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
