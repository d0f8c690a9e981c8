#!/bin/sh
# Builds the aldaza-osp stand-in (see aldaza-osp.c) into BUILD_DIR/native/libaldaza-osp.so
set -e
out="$1/native"; mkdir -p "$out"
jh="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/libaldaza-osp.so" "$(dirname "$0")/aldaza-osp.c"
