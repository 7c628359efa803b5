#!/usr/bin/env python3
"""Works out which first-commit files compile now and writes that list into the pom's NOT-COMPILING-YET block.
Usage: python3 tools/fixpoint.py [WORKTREE] [--dry]     (WORKTREE defaults to the current directory)
Starts from every file of src/main/java (plus stubs/, less the STANDS TWICE copies), runs kotlinc then javac as the
pom does, drops each file with an error and repeats until both pass; prints what entered and left the build, and
writes target/fp/reasons.txt (each file left out with its first error). Runs `mvn -o generate-sources` first."""
import subprocess, re, os, sys, shutil, glob
args=[a for a in sys.argv[1:] if not a.startswith('--')]
WT=os.path.abspath(args[0] if args else '.')
DRY='--dry' in sys.argv
SRC=WT+'/src/main/java'; STUBS=WT+'/stubs'
FP=WT+'/target/fp'
os.makedirs(FP,exist_ok=True)
M=os.path.expanduser('~/.m2/repository/org/jetbrains')
KC=':'.join([f'{M}/kotlin/kotlin-compiler/1.7.22/kotlin-compiler-1.7.22.jar',f'{M}/kotlin/kotlin-stdlib/1.7.22/kotlin-stdlib-1.7.22.jar',
 f'{M}/kotlin/kotlin-script-runtime/1.7.22/kotlin-script-runtime-1.7.22.jar',f'{M}/kotlin/kotlin-reflect/1.7.22/kotlin-reflect-1.7.22.jar',
 f'{M}/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',f'{M}/annotations/13.0/annotations-13.0.jar',
 f'{M}/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar'])
def run(cmd,**kw):
    return subprocess.run(cmd,capture_output=True,text=True,**kw)
r=run(['mvn','-B','-q','-o','generate-sources','dependency:build-classpath','-Dmdep.outputFile='+FP+'/deps.cp','-Dmdep.includeScope=compile'],cwd=WT)
if r.returncode: print(r.stdout[-4000:],r.stderr[-2000:]); sys.exit(1)
jars=[p for p in open(FP+'/deps.cp').read().strip().split(':') if not p.endswith('.aar')]
jars+=glob.glob(WT+'/target/aar/main/*.aar.d/classes.jar')+glob.glob(WT+'/target/aar/main/*.aar.d/libs/*.jar')
shutil.rmtree(FP+'/rcls',ignore_errors=True); os.makedirs(FP+'/rcls')
rj=[os.path.join(d,f) for d,_,fs in os.walk(WT+'/target/generated-sources/r') for f in fs if f.endswith('.java')]
r=run(['javac','-J-Xmx2500m','-nowarn','-proc:none','--release','8','-d',FP+'/rcls','-cp',':'.join(jars)]+rj)
if r.returncode: print(r.stderr[-3000:]); sys.exit(1)
CP=':'.join(jars)+':'+FP+'/rcls'
pom=open(WT+'/pom.xml').read()
old=set(re.findall(r'<exclude name="([^"]+)"/>',pom.split('NOT-COMPILING-YET: begin')[1].split('NOT-COMPILING-YET: end')[0]))
old={o.replace('$$$$','$$') for o in old}
excluded=set()
reasons={}
fixed=set(re.findall(r'<exclude name="([^"]+)"/>',pom.split('STANDS TWICE')[1].split('NOT-COMPILING-YET: begin')[0])) if 'STANDS TWICE' in pom else set()
def files():
    out=[]
    for root in (SRC,STUBS):
        for d,_,fs in os.walk(root):
            if '/stubs/server' in d: continue
            for f in fs:
                if f.endswith(('.java','.kt')):
                    p=os.path.join(d,f)
                    if p.startswith(SRC+'/') and (os.path.relpath(p,SRC) in excluded or os.path.relpath(p,SRC) in fixed): continue
                    out.append(p)
    return out
def kotlinc(fs):
    shutil.rmtree(FP+'/kout',ignore_errors=True)
    if not any(f.endswith('.kt') for f in fs): return set(),''
    r=run(['java','-Xmx2500m','-cp',KC,'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler','-no-stdlib','-no-reflect','-jvm-target','1.8','-nowarn',
      '-Xskip-metadata-version-check','-Xnullability-annotations=@android.annotation:warn','-Xplugin='+WT+'/target/kotlin-plugins/kotlin-android-extensions-unshaded.jar',
      '-P','plugin:org.jetbrains.kotlin.android:package=com.torteren.cleaner.phonebooster.master.cleaner',
      '-P','plugin:org.jetbrains.kotlin.android:variant=main;'+WT+'/src/main/res','-cp',CP,'-d',FP+'/kout']+fs,cwd=WT)
    out=r.stdout+r.stderr
    bad={os.path.join(WT,m.group(1)) for m in re.finditer(r'^(?:e: |\[ERROR\] )?(?:file://)?(\S+?\.(?:kt|java)):(?:\d+:\d+: error|\s*\()',out,re.M)}
    bad={os.path.normpath(b) for b in bad if b.startswith(WT)}
    # warnings are off, so any path line is an error
    if r.returncode and not bad: print(out[-3000:]); sys.exit(1)
    return (bad if r.returncode else set()),out
def javac(fs):
    shutil.rmtree(FP+'/jout',ignore_errors=True); os.makedirs(FP+'/jout')
    r=run(['javac','-J-Xmx2500m','-nowarn','-proc:none','-Xmaxerrs','100000','--release','8','-encoding','UTF-8','-cp',CP+':'+FP+'/kout','-d',FP+'/jout']+[f for f in fs if f.endswith('.java')])
    out=r.stdout+r.stderr
    bad={m.group(1) for m in re.finditer(r'^(/\S+?\.java):\d+: error',out,re.M)}
    if r.returncode and not bad: print(out[-3000:]); sys.exit(1)
    return bad,out
it=0
while True:
    it+=1
    fs=files()
    bad,out=kotlinc(fs); stage='kotlinc'
    if not bad:
        bad,out=javac(fs); stage='javac'
    open(FP+f'/{stage}.log','w').write(out)
    nb={os.path.relpath(b,SRC) for b in bad if b.startswith(SRC+'/')}
    sb=[b for b in bad if not b.startswith(SRC+'/')]
    print(f'round {it}: {len(fs)} files, {stage}: {len(nb)} with errors',flush=True)
    if sb:
        print('errors outside src/main/java (fix these first; see '+FP+f'/{stage}.log):'); print('\n'.join(sorted(sb))); sys.exit(1)
    if not nb: break
    for b in bad:
        if not b.startswith(SRC+'/'): continue
        r=os.path.relpath(b,SRC)
        lines=out.splitlines()
        for i,line in enumerate(lines):
            if (b in line or os.path.relpath(b,WT) in line) and 'error' in line:
                msg=line.split('error:',1)[-1].strip()
                if msg.startswith('cannot find symbol'):
                    msg+=' '+' '.join(l.strip() for l in lines[i+1:i+4] if l.strip().startswith('symbol'))
                reasons.setdefault(r,msg[:160]); break
    excluded|=nb
print('now built:',len(files()),'left out:',len(excluded))
print('enters the build:',sorted(old-excluded))
print('leaves the build:',sorted(excluded-old))
open(FP+'/reasons.txt','w').write(''.join(f'{k}\t{reasons.get(k,"")}\n' for k in sorted(excluded)))
open(FP+'/excluded.txt','w').write('\n'.join(sorted(excluded))+'\n')
if not DRY:
    b='<!-- NOT-COMPILING-YET: begin -->'; e='                    <!-- NOT-COMPILING-YET: end -->'
    i=pom.index(b)+len(b); j=pom.index(e)
    lines=''.join('\n                    <exclude name="%s"/>'%x.replace('$$','$$$$') for x in sorted(excluded))
    open(WT+'/pom.xml','w').write(pom[:i]+lines+'\n'+pom[j:])
    print('pom.xml list written')
