#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: puts each unpacked AAR's classes on the class
# path (target/classes), runs Debian's aapt over the app's, Capacitor's and the libraries' resources (R
# classes for the app and every library package, one resource APK), merges the assets, and tells
# Robolectric where they are.
set -euo pipefail
target=$1 capacitor=$2
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aars" "$target/generated-sources/r" "$target/assets" \
	"$target/test-classes/com/android/tools"

stamp=$target/aars/.unpacked
if [ ! -e "$stamp" ] || [ "$base/pom.xml" -nt "$stamp" ]; then
	for aar in "$target"/aar-files/*.aar; do
		unzip -qo "$aar" -d "$target/aars/$(basename "$aar" .aar)"
	done
	# aapt 1 knows ids only in the <item type="id"> form.
	find "$target"/aars/*/res -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
	for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
		[ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes"
	done
	touch "$stamp"
fi

res=(-S "$base/src/main/res" -S "$capacitor/res")
packages=(com.getcapacitor.android)
cp -r "$capacitor/assets/." "$target/assets/"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
for aar in "$target"/aars/*/; do
	[ -d "$aar/res" ] && res+=(-S "$aar/res")
	[ -d "$aar/assets" ] && cp -r "$aar/assets/." "$target/assets/"
	package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
	[ -n "$package" ] && packages+=("$package")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -I "$framework" -M "$base/src/main/AndroidManifest.xml" \
	"${res[@]}" -A "$target/assets" -J "$target/generated-sources/r" --extra-packages "$extra" \
	-F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.dranetix.dranetix2
PROPS
