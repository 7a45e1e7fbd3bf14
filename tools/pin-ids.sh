#!/usr/bin/env bash
# Writes src/main/res/values/public.xml and ids.xml from the resources present under src/main/res,
# giving each the value that R.java holds for it. Run it after adding or removing a resource.
set -eu
cd "$(dirname "$0")/.."
res=src/main/res; rjava=src/main/java/com/bm/doctor/R.java
{
  for f in "$res"/*/*; do
    d=$(basename "$(dirname "$f")"); n=$(basename "$f"); n=${n%%.*}
    case "$d" in values*) continue;; esac
    echo "${d%%-*} $n"
  done
  grep -ho '<\(string\|color\|dimen\|style\|attr\|string-array\|integer-array\|array\) name="[^"]*"' "$res"/values/*.xml 2>/dev/null \
    | sed -E 's/<(string-array|integer-array)/<array/; s/<([a-z]+) name="([^"]*)"/\1 \2/'
  grep -rho '@+id/[A-Za-z0-9_]*' "$res" | sed 's|@+id/|id |'
} | sort -u | awk -v rjava="$rjava" '
  BEGIN {
    while ((getline line < rjava) > 0) {
      n = split(line, w, " ")
      if (line ~ /static final class/) type = w[5]
      else if (line ~ /public static final int [A-Za-z_0-9]+=0x/) { split(w[5], kv, "[=;]"); val[type "." kv[1]] = kv[2] }
    }
  }
  {
    key = $1 "." $2; gsub(/\./, "_", key); sub(/_/, ".", key)
    if (!(key in val)) { print "not in R.java, left unpinned: " $1 " " $2 > "/dev/stderr"; next }
    print $1, $2, val[key]
  }' > /tmp/pins.$$
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<!-- Written by tools/pin-ids.sh: the ids R.java gives. -->'
  echo '<resources>'
  awk '{ printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", $1, $2, $3 }' /tmp/pins.$$
  echo '</resources>'
} > "$res/values/public.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '$1 == "id" { printf "    <item type=\"id\" name=\"%s\" />\n", $2 }' /tmp/pins.$$
  echo '</resources>'
} > "$res/values/ids.xml"
rm -f /tmp/pins.$$
