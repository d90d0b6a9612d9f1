#!/bin/bash
# Android libraries into target/classes; R and the resource table by aapt.
set -e
t=target x=androidx b=com.github.bumptech.glide
mkdir -p $t/r
for a in com.google.android.material:material:1.4.0 $x.appcompat:appcompat:1.2.0 $x.appcompat:appcompat-resources:1.2.0 \
  $x.core:core:1.5.0 $x.activity:activity:1.1.0 $x.fragment:fragment:1.2.5 $x.lifecycle:lifecycle-runtime:2.2.0 \
  $x.lifecycle:lifecycle-viewmodel:2.2.0 $x.lifecycle:lifecycle-viewmodel-savedstate:2.2.0 \
  $x.lifecycle:lifecycle-livedata-core:2.2.0 $x.savedstate:savedstate:1.0.0 $x.arch.core:core-runtime:2.1.0 \
  $x.viewpager2:viewpager2:1.0.0 $x.viewpager:viewpager:1.0.0 $x.recyclerview:recyclerview:1.1.0 \
  $x.customview:customview:1.0.0 $x.transition:transition:1.2.0 $x.vectordrawable:vectordrawable:1.1.0 \
  $x.vectordrawable:vectordrawable-animated:1.1.0 $x.cardview:cardview:1.0.0 $x.coordinatorlayout:coordinatorlayout:1.1.0 \
  $x.versionedparcelable:versionedparcelable:1.1.1 $x.drawerlayout:drawerlayout:1.0.0 $x.interpolator:interpolator:1.0.0 \
  $x.loader:loader:1.0.0 $x.exifinterface:exifinterface:1.3.6 $x.test:monitor:1.8.0 $b:glide:4.12.0 $b:gifdecoder:4.12.0 \
  $b:okhttp3-integration:4.12.0 $b:disklrucache:4.12.0:jar $b:annotations:4.12.0:jar $x.annotation:annotation:1.1.0:jar \
  $x.collection:collection:1.1.0:jar $x.lifecycle:lifecycle-common:2.2.0:jar $x.arch.core:core-common:2.1.0:jar; do
  IFS=: read g n v p <<< "$a"
  f=$t/lib/$n-$v.${p:=aar}
  [ -f $f ] || mvn -q dependency:copy -Dartifact=$g:$n:$v:$p -DoutputDirectory=$t/lib
  if [ $p = jar ]; then unzip -qo $f -d $t/classes; continue; fi
  d=$t/lib/$n
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] || continue
  res+=(-S $d/res)
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
rm -f $t/lib/material/res/layout*/material_*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages ${pkgs#:} -A src/main/assets -J $t/r -F $t/app.ap_
