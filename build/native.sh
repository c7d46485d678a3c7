#!/bin/bash
# Builds the app's native libraries for the JVM (Robolectric) into <basedir>/target/native:
#   src/main/c/<name>.c     -> lib<name>.so  (the app's own libraries)
#   stubs/native/<name>.c   -> lib<name>.so  (stand-ins for device libraries)
# Usage: build/native.sh <basedir>
set -euo pipefail

BASEDIR="${1:-$(cd "$(dirname "$0")/.." && pwd)}"
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")"
fi
OUT="$BASEDIR/target/native"
mkdir -p "$OUT"

for src in "$BASEDIR"/src/main/c/*.c "$BASEDIR"/stubs/native/*.c; do
    [ -f "$src" ] || continue
    name="$(basename "$src" .c)"
    lib="$OUT/lib$name.so"
    if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ] || [ "$0" -nt "$lib" ]; then
        gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
            -o "$lib" "$src" -lm
        echo "native: built $lib"
    fi
done
