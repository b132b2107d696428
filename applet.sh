#!/bin/sh
# Runs the record-viewer applet example in a window; with no display, under Xvfb.
set -e
cd "$(dirname "$0")"
[ -n "$DISPLAY" ] || exec xvfb-run -a "$0" "$@"
mvn -q -B -DskipTests compile
exec java -cp target/classes KaztrixExample example
