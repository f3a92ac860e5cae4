#!/bin/sh
# The example: diagrams of the named classes as PNG files (build first with mvn -B verify)
dir="$(dirname "$0")"
exec java -cp "$dir/target/classes:$(cat "$dir/target/classpath.txt")" example.Diagrams "$@"
