#!/usr/bin/env bash
# Android build step, run by maven-antrun in generate-sources: unpacks the AARs that
# maven-dependency-plugin listed in target/aars.txt (classes into target/classes), compiles the
# app's res with every AAR's res through Debian's aapt 1, writes each library's R class, checks
# that the committed R.java holds aapt's ids, and tells Robolectric where the resources are.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aars" "$t/classes" "$t/gen" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
libs=()
IFS=: read -r -a aars < "$t/aars.txt" || true  # the list ends without a newline
for aar in "${aars[@]}"; do
  d="$t/aars/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$t/classes"; fi
    done
    if [ -d "$d/res" ]; then
      # aapt 1 reads neither <id name=".."/> tags, nor format= on redeclared android: attrs,
      # nor forward "@id/" references in layouts.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -f "$d/R.txt" ]; then libs+=("$d"); fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$fw" -J "$t/gen" -F "$t/resources.ap_" --output-text-symbols "$t/gen"

# One R class a library package, holding that library's own symbols with the ids aapt gave them.
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
for pkg in $(for d in "${libs[@]}"; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1; done | sort -u); do
  [ "$pkg" = zaldebex.app ] && continue
  own=()
  for d in "${libs[@]}"; do grep -q "package=\"$pkg\"" "$d/AndroidManifest.xml" && own+=("$d/R.txt"); done
  out="$t/generated-sources/r/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  cat "${own[@]}" | awk '{print $1" "$2" "$3}' | sort -u > "$t/gen/keys"
  awk 'NR==FNR {k[$0]=1; next} (($1" "$2" "$3) in k)' "$t/gen/keys" "$t/gen/R.txt" | sort -s -k2,2 |
    awk -v pkg="$pkg" '
      BEGIN {print "package " pkg ";\npublic final class R {"}
      $2 != type {if (type != "") print "  }"; type = $2; print "  public static final class " type " {"}
      $1 == "int" {print "    public static final int " $3 " = " $4 ";"}
      $1 == "int[]" {v = $0; sub(/^[^{]*/, "", v); print "    public static final int[] " $3 " = " v ";"}
      END {if (type != "") print "  }"; print "}"}' > "$out"
done

# The committed R.java is the app's R class: every resource aapt made under one of its names must
# carry the id it gives.
awk '/public static final class/ {type = $5} /public static final int / {split($5, a, /[=;]/); print type, a[1], a[2]}' \
  src/main/java/zaldebex/app/R.java > "$t/gen/committed"
awk 'NR==FNR {id[$2" "$3] = $4; next} ($1" "$2) in id && id[$1" "$2] != $3 {print; bad = 1} END {exit bad}' \
  "$t/gen/R.txt" "$t/gen/committed" || { echo "R.java ids differ from aapt's (above)"; exit 1; }

root=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=zaldebex.app\n' \
  "$root/src/main/AndroidManifest.xml" "$root/$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
