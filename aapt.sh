#!/bin/bash
# Build step: unpacks the AARs of the support and image libraries (classes into target/classes, test-only
# ones into target/test-classes) and makes R and the resources .ap_ with aapt.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
unpack() {
	d=$t/aars/$(basename "$1" .aar)
	mkdir -p "$d" && unzip -qo "$1" -d "$d"
	if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
}
for a in $t/aar/*.aar; do unpack "$a" $t/classes; done
for a in $t/aar-test/*.aar; do [ -f $t/aar/$(basename "$a") ] || unpack "$a" $t/test-classes; done
res=() pkgs=()
for a in $t/aar/*.aar; do
	d=$t/aars/$(basename "$a" .aar)
	if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
	pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
