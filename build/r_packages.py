#!/usr/bin/env python3
"""Prints, joined by ':', the R packages that the parts' files use (by import, or their own package's R),
less those whose R the build's list holds (target/src): aapt makes an R class for each."""
import glob, os, re

IMPORT = re.compile(r'^import ((?:\w+\.)+)R(?:\.[a-z]+)?;?[ \t]*$', re.M)
OWN = re.compile(r'(?:^|[^.\w])R\.[a-z]+\.')
QUALIFIED = re.compile(r'(?<![\w.])((?:[a-z]\w*\.)+)R\.[a-z]+\.')
PACKAGE = re.compile(r'^package ([\w.]+)', re.M)
found = set()
roots = glob.glob('[0-9][0-9][0-9]_*/src/main/java') + (['stubs'] if os.path.isdir('stubs') else [])
for root in roots:
    for folder, _, files in os.walk(root):
        for name in files:
            if name.endswith(('.java', '.kt')):
                text = open(os.path.join(folder, name), errors='ignore').read()
                found.update(m[:-1] for m in IMPORT.findall(text))
                found.update(m[:-1] for m in QUALIFIED.findall(text) if not m.startswith(('android.', 'com.google.')))
                if OWN.search(text) and not re.search(r'^import (?:\w+\.)+R;?[ \t]*$', text, re.M):
                    m = PACKAGE.search(text)
                    if m:
                        found.add(m.group(1))
def listed(pkg):
    d = os.path.join('target', 'src', *pkg.split('.'))
    return os.path.exists(os.path.join(d, 'R.java')) or bool(glob.glob(os.path.join(d, 'R$*.java')))
print(':'.join(sorted(p for p in found if not listed(p))))
