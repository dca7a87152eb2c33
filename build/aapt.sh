#!/usr/bin/env bash
# Unpacks every resolved AAR (its classes into the class path, its res into the link) and runs Debian's aapt over the
# app's resources and theirs, making R for the app, its library package and each AAR's package.
# Called by Maven in generate-sources: aapt.sh <build dir> <framework-res.apk>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1; framework=$2
aars="$out/aars"; classes="$out/classes"; gen="$out/generated-sources/r"
mkdir -p "$aars" "$classes" "$gen"
res_args=(-S "$root/src/main/res"); packages=(com.bellezo.lib.android)
IFS=: read -r -a files < "$out/aars.txt" || true
for aar in "${files[@]}"; do
  dir="$aars/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # aapt v1 reads neither <id> tags nor a format given again to a framework attribute, nor an id that a layout of an
    # overlay names before it declares it
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        's|<id name=|<item type="id" name=|; s|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 'module-info.class' 2>/dev/null || true
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
