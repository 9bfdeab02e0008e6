#!/bin/sh
# Build step: unpacks the aar/apklib libraries that Maven copied to target/aars,
# puts their classes on the classpath and makes R and the resource package with aapt.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r $T/generated-sources/viewpagerindicator
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/viewpagerindicator
RES=""
PKGS=""
for a in $T/aars/*.aar $T/aars/*.apklib; do
  [ -f "$a" ] || continue
  n=$(basename "$a"); d=$T/aar-x/$n
  mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  case "$n" in androidx.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*' || true
  case "$n" in androidx.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
  case "$n" in *.apklib)
    for f in CirclePageIndicator PageIndicator; do
      src=$(find "$d/src" -name "$f.java" | head -1)
      mkdir -p $T/generated-sources/viewpagerindicator/com/viewpagerindicator
      cp "$src" $T/generated-sources/viewpagerindicator/com/viewpagerindicator/
    done ;;
  esac
done
MAIN_RES=""
[ -d src/main/res ] && MAIN_RES="-S src/main/res"
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  $MAIN_RES $RES $ASSETS -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
  --extra-packages "${PKGS#:}"
