#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes where
# javac and surefire look, and compiles resources (app + AARs) with Debian's aapt.
# Usage: android-prepare.sh <basedir> <builddir> <java.home>
set -euo pipefail
BASEDIR=$1; BUILD=$2; JAVA_HOME_=$3
JAR="$JAVA_HOME_/bin/jar"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
# packages whose R class must NOT be generated (the app keeps its own copy)
SKIP_R_PACKAGES=${SKIP_R_PACKAGES:-com.google.android.play.core.client}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS="$BUILD/aar"           # copy-dependencies put main/*.aar and test/*.aar here
EXPLODED="$BUILD/aar-exploded"
rm -rf "$EXPLODED"; mkdir -p "$EXPLODED" "$BUILD/classes" "$BUILD/test-classes"

explode() { # $1 = aar file, $2 = class output dir
  local name; name=$(basename "$1" .aar)
  local dir="$EXPLODED/$name"
  mkdir -p "$dir"
  (cd "$dir" && "$JAR" xf "$1")
  local j
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$2" && "$JAR" xf "$j")
  done
  rm -rf "$2/META-INF/MANIFEST.MF"
}

RES_ARGS=()
PKGS=()
for aar in "$AARS"/main/*.aar; do
  [ -f "$aar" ] || continue
  explode "$aar" "$BUILD/classes"
  dir="$EXPLODED/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 rejects a format on a reference to a framework attribute inside
    # <declare-styleable> (constraintlayout 2.x has <attr format="float" name="android:alpha"/>);
    # aapt2 ignores it, the format comes from the framework: drop it.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' \
      -e 's#<attr name="android:([^"]*)" format="[^"]*"#<attr name="android:\1"#g' {} +
    RES_ARGS+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  skip=0; for s in $SKIP_R_PACKAGES; do [ "$pkg" = "$s" ] && skip=1; done
  [ $skip = 1 ] || PKGS+=("$pkg")
done
# test-only AARs (e.g. androidx.test:monitor brought by Robolectric): classes only
for aar in "$AARS"/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$AARS/main/$(basename "$aar")" ] && continue
  explode "$aar" "$BUILD/test-classes"
done

# aapt v1 has no "navigation" resource type (aapt2 added it): stage the app's res and
# compile res/navigation*/ as res/xml*/ (NavInflater only needs an XML resource);
# an R.navigation alias class is added to the app's R.java below.
APP_RES="$BUILD/aapt-res"
rm -rf "$APP_RES"; cp -r "$BASEDIR/src/main/res" "$APP_RES"
NAV_NAMES=()
for nav in "$APP_RES"/navigation "$APP_RES"/navigation-*; do
  [ -d "$nav" ] || continue
  xmldir="$APP_RES/xml${nav#$APP_RES/navigation}"
  mkdir -p "$xmldir"
  for f in "$nav"/*.xml; do
    [ -e "$xmldir/$(basename "$f")" ] && { echo "res/xml and res/navigation both have $(basename "$f")" >&2; exit 1; }
    mv "$f" "$xmldir/"; NAV_NAMES+=("$(basename "$f" .xml)")
  done
  rmdir "$nav"
done
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  grep -rl '@navigation/' "$APP_RES" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi

GEN="$BUILD/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com\.belnoro\.callrecorder$' | paste -sd: -)
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$APP_RES" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$BUILD/resources.ap_"
{ set +x; } 2>/dev/null
APP_PKG=$(grep -o 'package="[^"]*"' "$BASEDIR/src/main/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
APP_R="$GEN/${APP_PKG//.//}/R.java"
if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  alias="    public static final class navigation {"
  for n in $(printf '%s\n' "${NAV_NAMES[@]}" | sort -u); do alias+=" public static final int $n = xml.$n;"; done
  alias+=" }"
  # insert before the closing brace of class R
  sed -i '$ d' "$APP_R"   # drop last line "}"
  printf '%s\n}\n' "$alias" >> "$APP_R"
fi
echo "aapt: R classes for $APP_PKG and $(echo "$EXTRA" | tr ':' ' ' | wc -w) library packages; resources in $BUILD/resources.ap_"
