#!/bin/sh
# Builds and runs all tests: the forum's against the MariaDB server on 127.0.0.1:3306
# (database forum_test, recreated), the applet's on an Xvfb display.
set -e
cd "$(dirname "$0")"
exec xvfb-run -a mvn -B test "$@"
