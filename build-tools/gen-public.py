#!/usr/bin/env python3
"""public.xml from a hand-kept app R.java: pins every app resource id of R.java in the aapt v1 build.
usage: gen-public.py R.java resdir out/public.xml"""
import os, re, sys
rjava, resdir, out = sys.argv[1:4]
src = open(rjava).read()
names = {}  # underscore form -> real name, for names containing dots (styles etc.)
for dp, dn, fn in os.walk(resdir):
    for f in fn:
        if f.endswith(".xml") and os.path.basename(dp).startswith("values"):
            for n in re.findall(r'name="([^"]+\.[^"]+)"', open(os.path.join(dp, f)).read()):
                names[n.replace(".", "_")] = n
lines = []
for cls, body in re.findall(r"public static (?:final )?class (\w+) \{(.*?)\n    \}", src, re.S):
    # navigation graphs compile as xml; aapt v1 needs attr as the first type, so attr and anim (which
    # R.java puts at type 0x01) are left to aapt: no code reads R.navigation, R.attr, R.anim or R.styleable
    if cls in ("styleable", "navigation", "attr", "anim"):
        continue
    typ = cls
    for name, val in re.findall(r"public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", body):
        val = hex(int(val, 0))
        if typ == "id":  # ids created by @+id in layouts are not yet defined when public.xml is read
            lines.append(f'    <item type="id" name="{name}"/>')
        lines.append(f'    <public type="{typ}" name="{names.get(name, name)}" id="{val}"/>')
open(out, "w").write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")
print(f"[gen-public] {len(lines)} ids pinned from {rjava}")
