#!/bin/sh
# Dumps a class file: ./run.sh Some.class (build first with mvn -B verify)
exec java -cp "$(dirname "$0")/target/classes" jvm.reader.model.ClassFile "$@"
