#!/bin/sh
# Builds the program if needed and starts it against a scratch copy of the sample device(s).
set -e
cd "$(dirname "$0")"
if [ ! -f target/classpath.txt ] || [ ! -f target/native/libPXConJNI.so ]; then
    mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
# The program writes to its devices: give it its own copy, never the tracked sample.
[ -d target/devices ] || cp -r stubs/devices target/devices
mkdir -p target/appdata
exec java -Djava.library.path=target/native \
    -Duser.appdata.path="$PWD/target/appdata" \
    -Dpxconnect.devices.dir="$PWD/target/devices" \
    -cp "target/classes:$(cat target/classpath.txt)" \
    com.ti.eps.pxconnect.ApplicationMain "$@"
