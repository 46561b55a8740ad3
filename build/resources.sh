#!/usr/bin/env bash
# Puts the AndroidX AARs' classes on the class paths and generates R with Debian's aapt
# (one call over our res and every main AAR's res, so R.java and the resource apk share ids).
set -euo pipefail
T=target
STAMP=$T/aar/.stamp
SRC_HASH=$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aar/main $T/aar/test -type f -print0 2>/dev/null | sort -z | xargs -0 cat | md5sum | cut -d' ' -f1)
if [[ -f $STAMP && "$(cat $STAMP)" == "$SRC_HASH" && -f $T/resources.ap_ && -d $T/generated-sources/r ]]; then exit 0; fi
rm -rf $T/aar/x $T/generated-sources/r
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res_args=() pkgs=()
for scope in main test; do
  out=$T/classes; [[ $scope == test ]] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [[ -e $aar ]] || continue
    x=$T/aar/x/$scope/$(basename "$aar" .aar)
    mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    done
    if [[ $scope == main && -d $x/res ]]; then
      find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
      res_args+=(-S "$x/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
      if [[ -n $pkg ]] && unzip -p "$x/classes.jar" 2>/dev/null | grep -a "${pkg//.//}/R\\$" >/dev/null; then pkgs+=("$pkg"); fi
    fi
  done
done
extra=()
if ((${#pkgs[@]})); then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -S src/main/res "${res_args[@]}" \
  "${extra[@]}" -J $T/generated-sources/r -F $T/resources.ap_
echo "$SRC_HASH" > $STAMP
