#!/bin/bash
# Build step run by Maven in generate-sources: puts each AAR's classes on the classpath,
# generates R with Debian's aapt, and builds the native speech-engine stand-in.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-res $T/native $T/aars
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); [ -d $T/aars/$n ] || unzip -qo "$f" -d $T/aars/$n
done
# AAR classes into the output folder, so Kotlin, javac and the tests see them.
for d in $T/aars/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
done
# aapt v1 can't read <id name="x"/> in AAR values: rewrite them as <item type="id".../>.
RES=() PKGS=()
for d in $T/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    n=$(basename "$d")
    rm -rf $T/aar-res/$n && cp -r "$d/res" $T/aar-res/$n
    find $T/aar-res/$n -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' $T/aar-res/$n/values/values.xml 2>/dev/null || true
    # aapt v1 wants @+id where a layout names an id before declaring it.
    find $T/aar-res/$n -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    RES+=(-S $T/aar-res/$n)
    p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
# aapt v1 refuses an attr listed twice in one declare-styleable: keep the first.
python3 - $T/aar-res <<'PY'
import re, sys, pathlib
for f in pathlib.Path(sys.argv[1]).glob('*/values*/*.xml'):
    s = f.read_text()
    def dedupe(m):
        seen = set()
        def one(a):
            n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if n in seen:
                return ''
            seen.add(n)
            return a.group(0)
        return re.sub(r'<attr\b[^>]*?(/>|>.*?</attr>)', one, m.group(0), flags=re.S)
    t = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, s, flags=re.S)
    if t != s:
        f.write_text(t)
PY
EXTRA=$(IFS=:; echo "${PKGS[*]}"):kr.velvitia.speakingmax
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/app.ap_ -J $T/generated-sources/r \
  --extra-packages "$EXTRA"
# Native speech-engine stand-in (stubs/native).
if [ -f stubs/native/AllelorSttEduENG.c ]; then
  JH=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/native/AllelorSttEduENG.c -o $T/native/libAllelorSttEduENG.so
fi
