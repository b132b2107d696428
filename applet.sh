#!/bin/sh
# Runs the record-viewer applet example in a window (needs a display; under Xvfb: xvfb-run -a ./applet.sh).
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests compile
exec java -cp target/classes KaztrixExample example
