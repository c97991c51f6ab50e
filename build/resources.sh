#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs into target/classes (test-only ones into
# target/test-classes), converts MultiSnapRecyclerView to androidx with jetifier, then runs aapt v1 to make
# the R classes (app, com.jalretor.radiolib, each AAR package) and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target X=target/aar GEN=target/generated-sources/r
mkdir -p $T/classes $T/test-classes
if [ ! -f $X/.done ] || [ pom.xml -nt $X/.done ]; then
  rm -rf $X; mkdir -p $X
  cat > $X/Jetify.java <<'JAVA'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;
public class Jetify {
  public static void main(String[] a) {
    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
        .transform(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), false);
  }
}
JAVA
  for aar in $T/aars-test/*.aar; do
    n=$(basename "$aar" .aar) d=$X/$(basename "$aar" .aar) out=$T/classes
    [ -f $T/aars/$n.aar ] || out=$T/test-classes
    case $n in multisnaprecyclerview-*)
      java -cp "$T/jetifier/*" $X/Jetify.java "$aar" $X/$n-androidx.aar
      aar=$X/$n-androidx.aar;;
    esac
    unzip -qo "$aar" -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
    done
    if [ $out = $T/classes ] && [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
      find $d/res -name 'values*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1 > $d/package
    fi
  done
  touch $X/.done
fi
res=() pkgs=com.jalretor.radiolib
for p in $X/*/package; do
  res+=(-S "$(dirname "$p")/res"); pkgs+=":$(cat "$p")"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $GEN; mkdir -p $GEN
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $GEN --custom-package com.brivano.israel \
  --extra-packages "$pkgs" -F $T/resources.ap_
