# Drops an <attr> that stands twice in one <declare-styleable> of an unpacked AAR, and the format
# given to an android: attr there (aapt v1 rejects both).
import glob, re, sys

for path in glob.glob(sys.argv[1] + "/values*/*.xml"):
    text = open(path, encoding="utf-8").read()

    def dedupe(m):
        seen = set()

        def keep(a):
            name = a.group(1)
            if name in seen:
                return ""
            seen.add(name)
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"\s*(?:/>|>.*?</attr>)', keep, m.group(0), flags=re.S)
    new = re.sub(r"<declare-styleable .*?</declare-styleable>", dedupe, text, flags=re.S)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)
