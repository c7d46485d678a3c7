#!/usr/bin/env python3
"""Compiles the app's sources with javac the way the Maven build does (no implicit source path) and
reports errors per file.  Maintenance tool for the exclude list in pom.xml.

  build/compile_check.py [--fixpoint] [--write-pom] [--out DIR] [--include GLOB...]

Without --fixpoint: compiles every file of src/main/java that is not excluded in pom.xml (plus stubs/ and
generated R) and prints the errors.  --all ignores the pom's excludes.  --fixpoint drops files with errors
until the rest compiles; --write-pom then writes that list as the pom's excludes.
Needs `mvn generate-sources` once (R, AAR classes in target/classes) and target/cp.txt or builds it.
"""
import os, re, subprocess, sys, tempfile, collections, argparse
B = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(B, 'src/main/java')
ap = argparse.ArgumentParser()
ap.add_argument('--fixpoint', action='store_true'); ap.add_argument('--write-pom', action='store_true')
ap.add_argument('--all', action='store_true'); ap.add_argument('--out', default=None)
ap.add_argument('--quiet', action='store_true')
a = ap.parse_args()

def classpath():
    f = os.path.join(B, 'target', 'cp.txt')
    if not os.path.exists(f):
        subprocess.run(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                        '-Dmdep.outputFile=' + f], cwd=B, check=True, stdout=subprocess.DEVNULL)
    cp = [p for p in open(f).read().strip().split(':') if not p.endswith('.aar')]
    return ':'.join([os.path.join(B, 'target/aar-classes')] + cp)

def pom_excludes(section='EXCLUDES'):
    pom = open(os.path.join(B, 'pom.xml')).read()
    m = re.search(r'<!--%s-BEGIN-->(.*?)<!--%s-END-->' % (section, section), pom, re.S)
    return set(re.findall(r'<exclude>(.*?)</exclude>', m.group(1))) if m else set()
OLDER = pom_excludes('OLDER-COPIES')  # second copies of a class: left out on purpose

def java_files(root):
    out = []
    for d, _, fs in os.walk(root):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return out

EXCL_ALWAYS = ('com/epam/',)  # the Gradle plugin is built apart (deployer/)
STUBS = os.path.join(B, 'stubs')
def rel(f): return os.path.relpath(f, STUBS if f.startswith(STUBS + '/') else SRC)
main = [f for f in java_files(SRC) + java_files(STUBS) if not rel(f).startswith(EXCL_ALWAYS) and rel(f) not in OLDER]
if not a.all:
    ex = pom_excludes()
    main = [f for f in main if rel(f) not in ex]
extra = java_files(os.path.join(B, 'target/generated-sources/r'))
cp = classpath()
out = a.out or tempfile.mkdtemp(prefix='cc-')
empty = tempfile.mkdtemp(prefix='nosp-')
err_re = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')

def run(files):
    lst = os.path.join(out, 'files.txt'); os.makedirs(out, exist_ok=True)
    open(lst, 'w').write('\n'.join(files))
    p = subprocess.run(['javac', '-J-Xmx2500m', '-nowarn', '-XDsuppressNotes', '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '1000000', '-encoding', 'UTF-8',
                        '--release', '17', '-proc:none', '-implicit:none', '-sourcepath', empty, '-cp', cp,
                        '-d', os.path.join(out, 'classes'), '@' + lst], capture_output=True, text=True)
    errs = collections.defaultdict(list)
    for line in p.stdout.splitlines() + p.stderr.splitlines():
        m = err_re.match(line)
        if m: errs[m.group(1)].append(m.group(2) + ': ' + m.group(3))
    return p.returncode, errs, p.stderr

files = main + extra
it = 0
while True:
    it += 1
    rc, errs, raw = run(files)
    if not a.quiet or not a.fixpoint:
        for f in sorted(errs):
            print(os.path.relpath(f, B))
            for e in errs[f][:8]: print('   ', e)
    print(f'# iteration {it}: {len(files)} files, rc={rc}, {len(errs)} files with errors', file=sys.stderr)
    if rc != 0 and not errs:
        print(raw[-3000:], file=sys.stderr); sys.exit(2)
    if not a.fixpoint or rc == 0: break
    bad = set(errs)
    nonmain = [f for f in bad if not (f.startswith(SRC) or f.startswith(STUBS))]
    if nonmain:
        print('errors outside src/main/java (fix these):', *nonmain, sep='\n  ', file=sys.stderr); sys.exit(3)
    files = [f for f in files if f not in bad]

if a.write_pom:
    kept = set(rel(f) for f in files if f.startswith(SRC) or f.startswith(STUBS))
    allmain = [rel(f) for f in java_files(SRC) + java_files(STUBS) if not rel(f).startswith(EXCL_ALWAYS) and rel(f) not in OLDER]
    ex = sorted(set(allmain) - kept)
    pomf = os.path.join(B, 'pom.xml'); pom = open(pomf).read()
    body = ''.join(f'\n            <exclude>{e}</exclude>' for e in ex)
    pom = re.sub(r'<!--EXCLUDES-BEGIN-->.*?<!--EXCLUDES-END-->',
                 lambda m: '<!--EXCLUDES-BEGIN-->' + body + '\n            <!--EXCLUDES-END-->', pom, flags=re.S)
    open(pomf, 'w').write(pom)
    print(f'# pom: {len(ex)} excluded, {len(kept)} compiled', file=sys.stderr)
sys.exit(0 if rc == 0 else 1)
