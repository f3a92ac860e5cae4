#!/bin/sh
# The example: diagrams of the named classes as PNG files (build first with mvn -B verify);
# the caller's classes are found on CLASSPATH, after the project's
dir="$(dirname "$0")"
exec java -cp "$dir/target/classes:$(cat "$dir/target/classpath.txt")${CLASSPATH:+:$CLASSPATH}" example.Diagrams "$@"
