#!/usr/bin/env bash
# Starts the web program at http://localhost:8080/ (MariaDB started and its database created as needed).
set -euo pipefail
cd "$(dirname "$0")"
./db-setup.sh
mvn -B -q install -DskipTests -pl stubs,001_com -am
exec mvn -B -f 001_com/pom.xml jetty:run "$@"
