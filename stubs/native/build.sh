#!/usr/bin/env bash
# Builds the libychcan stand-in (ychcan.c, see its header) into "$1/libychcan.so".
# Usage: stubs/native/build.sh OUTPUT_DIR   (the Maven build passes target/native)
set -e
out="${1:?output directory}"
here="$(cd "$(dirname "$0")" && pwd)"
jdk="${JAVA_HOME:-}"
[ -f "$jdk/include/jni.h" ] || jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -std=gnu99 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libychcan.so" "$here/ychcan.c" -lpthread
