#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class path) and runs
# Debian's aapt on src/main/res with the AARs' res/: R for the app and each AAR, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aar/test-classes $t/generated-sources/r $t/aar/res
res=(-S src/main/res)
pkgs=()
for scope in main test; do
	out=$t/classes; [ $scope = test ] && out=$t/aar/test-classes
	for aar in $t/aar/$scope/*.aar; do
		[ -e "$aar" ] || continue
		[ $scope = test ] && [ -e $t/aar/main/$(basename "$aar") ] && continue
		d=$t/aar/x/$(basename "$aar" .aar)
		rm -rf "$d"; mkdir -p "$d"
		unzip -qo "$aar" -d "$d"
		for jar in "$d"/classes.jar "$d"/libs/*.jar; do
			[ -e "$jar" ] || continue
			unzip -qo "$jar" -x "META-INF/*" -d $out 2>/dev/null || [ $? = 11 ]
		done
		[ $scope = main ] || continue
		# androidx res clash with the support library's: their R comes from the same names
		case "$aar" in *androidx.*) ;; *) [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res") ;; esac
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	done
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^it.jalradex.android$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
	-J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
echo "android_resource_apk=target/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
