#!/bin/sh
# Builds the mod and the stand-ins, then starts the launcher stand-in (see README.md).
set -e
cd "$(dirname "$0")"
mvn -q -B -Dstyle.color=never -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime 1>&2
exec java -cp "target/classes:$(cat target/classpath.txt)" launcher.Launcher "$@"
