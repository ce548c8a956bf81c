#!/usr/bin/env bash
# Starts stubs/backend.py, then the app under Robolectric as Android would (the manifest's
# Application, then the launcher) for each scenario given (default: all), printing what it shows.
# Usage: stubs/start-app.sh [eligible|fbs2|ineligible|error ...]
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8099}
python3 stubs/backend.py "$port" >/dev/null 2>&1 &
pid=$!; trap "kill $pid" EXIT
sleep 1
for s in "${@:-eligible fbs2 ineligible error}"; do
  for one in $s; do
    mvn -q -B -o test -Dbuild.dir="${BUILD_DIR:-target}" -Dtest='LauncherRouteTest#start' -Dsurefire.failIfNoSpecifiedTests=false \
      -Dstart.scenario="$one" -Diorg.api.base="http://127.0.0.1:$port" | grep -v '^\[' || true
  done
done
