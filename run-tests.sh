#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric against the backend stand-in
# (stubs/Backend.java), started here on 127.0.0.1:80 and :443 and stopped at the end.
# Extra arguments go to Maven, e.g. ./run-tests.sh -Dtest=StartTest
set -euo pipefail
cd "$(dirname "$0")"

ssl=target/ssl
if [ ! -f "$ssl/truststore.p12" ]; then
  mkdir -p "$ssl"
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 365 -dname CN=service.storyapp.example \
    -ext SAN=dns:service.storyapp.example -keystore "$ssl/server.p12" -storetype PKCS12 -storepass changeit
  keytool -exportcert -rfc -alias backend -keystore "$ssl/server.p12" -storepass changeit -file "$ssl/server.cer"
  keytool -importcert -noprompt -alias backend -file "$ssl/server.cer" -keystore "$ssl/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi

java stubs/Backend.java "$ssl/server.p12" stubs/data &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 100); do
  # :80 is bound after :443
  (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET /images/ HTTP/1.0\r\n\r\n' >&3 && cat <&3) >/dev/null 2>&1 && break
  kill -0 $backend || exit 1
  sleep 0.2
done

mvn -q test "$@"
