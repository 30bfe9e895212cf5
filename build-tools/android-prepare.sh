#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources. Args: <basedir> <build dir>
# 1. relocate kotlin-android-extensions for the un-shaded compiler
# 2. put every AAR's classes.jar (+ libs/*.jar) into target/classes (not test-classes: kotlinc's test output dir)
# 3. aapt: merge app res + all AAR res -> R.java (app + extra packages + library packages) and a resource APK
set -euo pipefail
BASE=$1; T=$2
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# App packages besides the manifest package that import their own R class
APP_EXTRA_PACKAGES=${APP_EXTRA_PACKAGES:-com.jalvanor.core:com.jalvanor.api:com.jalvanor.home:com.jalvanor.article:com.jalvanor.me:com.jalvanor.login:com.jalvanor.message:com.jalvanor.course:com.jalvanor.parents:com.jalvanor.option:com.jalvanor.openad:com.jalvanor.scbdetail:com.jalvanor.selectpic}

RELOCATE=(java -cp "$T/kae/asm.jar:$T/kae/asm-commons.jar" "$BASE/build-tools/Relocate.java")
# 1. kotlin-android-extensions: shaded (embeddable) -> un-shaded compiler package names
cp "$T/kae/kotlin-android-extensions.jar" "$T/kae/kotlin-android-extensions-relocated.jar"
"${RELOCATE[@]}" org/jetbrains/kotlin/com/intellij/=com/intellij/ -- "$T/kae/kotlin-android-extensions-relocated.jar"

# 2. classes of the AARs
unpack_aars() { # <dir with *.aar>: unzip each x.aar into x/
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    rm -rf "${a%.aar}"; mkdir -p "${a%.aar}"; (cd "${a%.aar}" && jar xf "$a")
  done
}
unpack_aars "$T/aars"
# "Jetifier" for the AARs that still reference the old support library (Gradle does this with enableJetifier=true).
# arouter-api 1.5.2 calls android.support.v4.app.ActivityCompat.startActivity for every ACTIVITY route.
JETIFY_RULES=(
  android/support/annotation/=androidx/annotation/
  android/support/v4/app/ActivityCompat=androidx/core/app/ActivityCompat
  android/support/v4/app/ActivityOptionsCompat=androidx/core/app/ActivityOptionsCompat
  android/support/v4/app/Fragment=androidx/fragment/app/Fragment
  android/support/v4/content/ContextCompat=androidx/core/content/ContextCompat
  android/support/v4/view/PagerAdapter=androidx/viewpager/widget/PagerAdapter
  android/support/v4/view/ViewCompat=androidx/core/view/ViewCompat
  android/support/v4/view/ViewPager=androidx/viewpager/widget/ViewPager
  android/support/v7/widget/LinearLayoutManager=androidx/recyclerview/widget/LinearLayoutManager
  android/support/v7/widget/OrientationHelper=androidx/recyclerview/widget/OrientationHelper
  android/support/v7/widget/RecyclerView=androidx/recyclerview/widget/RecyclerView
)
"${RELOCATE[@]}" "${JETIFY_RULES[@]}" -- "$T"/aars/*/classes.jar
extract_classes() { # <dir with unpacked AARs> <dest>
  mkdir -p "$2"
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
extract_classes "$T/aars" "$T/classes"

# 3. aapt
# AAR values were written for aapt2; rewrite the two aapt2-only idioms that aapt (v1) rejects:
#   <id name="x"/>                         -> <item type="id" name="x"/>
#   <attr format="..." name="android:y"/>  -> <attr name="android:y"/>   (format of a framework attr)
for f in "$T"/aars/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$f"
done
#   forward references "@id/x" in layouts (aapt2 allows them) -> "@+id/x"
for f in "$T"/aars/*/res/layout*/*.xml; do
  [ -f "$f" ] && sed -i -e 's#"@id/#"@+id/#g' "$f"
done

RES_ARGS=(-S "$BASE/src/main/res")
LIB_PACKAGES=()
for d in "$T"/aars/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && RES_ARGS+=(-S "${d}res")
  [ -f "${d}AndroidManifest.xml" ] && LIB_PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
EXTRA=$(printf '%s\n' "${APP_EXTRA_PACKAGES//:/$'\n'}" "${LIB_PACKAGES[@]}" | sort -u | grep -v '^$' | paste -sd: -)
mkdir -p "$T/generated-sources/r" "$T/android"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/android/resources.ap_"

# 4. Robolectric binary-resources config (found on the test classpath)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
PROPS
